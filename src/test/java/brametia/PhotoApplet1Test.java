/*
 * Exercises the photo applet end to end: open writes blank JPEGs whose width encodes each photo's
 * number, serves them through FlickrStub set as the HTTP proxy, launches the applet through
 * AppletViewer and waits for a photo or a SEVERE log. Tests then click the buttons on the Swing
 * event thread and read the shown photo back from the icon width. close stops the server and
 * disposes the window found by open, so it relies on open having run.
 */
package brametia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import appletviewer.AppletViewer;
import flickr.FlickrStub;

/** Runs the applet in its host, served by the Flickr stand-in; photo n is 10 * n pixels wide. */
public class PhotoApplet1Test {

    /**
     * PATHS[n - 1] is the server path of photo n; numbers left out of open are never written, so
     * the stub answers 404 for them.
     */
    private static final String[] PATHS = {"2065/2471538519_1691e6665d_m.jpg",
        "2299/2466412073_3a82fc2dd4_m.jpg", "3288/2422127254_07c86ec934_m.jpg",
        "2256/2422114264_6e1518d381_m.jpg", "2016/2421261621_4f1023acc6_m.jpg"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Logger logger = Logger.getLogger(PhotoApplet1.class.getName());

    /**
     * Written by the log filter on whichever thread logs and read by the wait loop in open, hence
     * volatile.
     */
    private volatile boolean failed;

    private HttpServer server;

    private Frame frame;

    private JApplet applet;

    private JLabel label;

    private JButton left;

    private JButton right;

    /** Serves the given photos, starts the applet, waits for a photo or a failure. */
    private void open(int... photos) throws Exception {
        for (int n : photos) {
            File file = new File(folder.getRoot(), PATHS[n - 1]);
            file.getParentFile().mkdirs();
            // Example: photo 3 becomes a 30 by 10 JPEG, which shown() turns back into 30 / 10 = 3.
            ImageIO.write(new BufferedImage(10 * n, 10, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        server = FlickrStub.start(0, folder.getRoot().toPath());
        // These proxy properties send plain HTTP requests to the stub, which serves by path alone
        // and ignores the host.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        logger.setFilter(new Filter() {

            @Override
            public boolean isLoggable(LogRecord record) {
                // The |= keeps failed set once any SEVERE record arrives; returning true still
                // lets every record be logged.
                failed |= record.getLevel() == Level.SEVERE;
                return true;
            }
        });

        AppletViewer.main(new String[0]);
        // Takes the last showing frame, the AppletViewer window.
        for (Frame window : Frame.getFrames()) {
            if (window.isShowing()) {
                frame = window;
            }
        }
        // Relies on component order: the applet is the frame's first child, and the applet holds
        // the left button, the right button, then the label.
        applet = (JApplet) ((JFrame) frame).getContentPane().getComponent(0);
        left = (JButton) applet.getContentPane().getComponent(0);
        right = (JButton) applet.getContentPane().getComponent(1);
        label = (JLabel) applet.getContentPane().getComponent(2);
        // Waits at most 500 × 20 ms = 10 s, stopping early once an icon appears or a SEVERE record
        // is logged.
        for (int i = 0; i < 500 && label.getIcon() == null && !failed; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void close() {
        logger.setFilter(null);
        server.stop(0);
        frame.dispose();
    }

    private void press(final JButton button) throws Exception {
        // invokeAndWait returns only after doClick and its listeners have run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    private int shown() {
        // Throws NullPointerException while the label has no icon.
        return label.getIcon().getIconWidth() / 10;
    }

    @Test
    public void loadShowsFirstPhoto() throws Exception {
        open(1, 2, 3, 4, 5);
        assertEquals("", label.getText());
        assertEquals(1, shown());
        // A second start must not add components, so the count stays at 3.
        applet.start();
        assertEquals(3, applet.getContentPane().getComponentCount());
    }

    @Test
    public void nextStepsForwardAndWrapsToFirst() throws Exception {
        open(1, 2, 3, 4, 5);
        press(right);
        assertEquals(2, shown());
        press(right);
        press(right);
        press(right);
        assertEquals(5, shown());
        press(right);
        assertEquals(1, shown());
    }

    @Test
    public void previousWrapsToLastAndStepsBack() throws Exception {
        open(1, 2, 3, 4, 5);
        press(left);
        assertEquals(5, shown());
        press(left);
        assertEquals(4, shown());
    }

    @Test
    public void failedDownloadKeepsProgressAndLoadedPhotos() throws Exception {
        // Photo 3 is missing, so loading stops after photos 1 and 2.
        open(1, 2, 4, 5);
        assertTrue(failed);
        assertEquals("Loaded 2 of 5", label.getText());
        assertNull(label.getIcon());
        press(right);
        assertEquals(2, shown());
    }

    @Test
    public void buttonsDoNothingWhileNoPhotoLoaded() throws Exception {
        open();
        assertTrue(failed);
        press(left);
        press(right);
        assertEquals("loading images", label.getText());
        assertNull(label.getIcon());
    }
}
