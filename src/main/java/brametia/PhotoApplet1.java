/*
 * Builds the applet's interface once, on its first start: a back button, a forward button and a
 * centre label. It then starts a background thread that downloads five images in order. Each image
 * is appended to a shared list, and the label's progress text is updated on the event thread.
 * After the last download it shows the first image. The buttons step through whatever images have
 * loaded so far, wrapping at either end.
 */
package brametia;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * An applet that downloads images and shows them one at a time.
 */
public class PhotoApplet1 extends JApplet {

    /**
     * Written by the loader thread while the button handlers read it on the event thread. It only
     * grows, so an index that was valid for an earlier size stays valid.
     */
    private List<ImageIcon> images = new CopyOnWriteArrayList<ImageIcon>();

    private JLabel imageLabel;

    /**
     * Index of the image on display, changed only by the button handlers. It starts at 0, matching
     * the image shown when loading finishes.
     */
    private int current = 0;

    @Override
    public void init() {
    }

    @Override
    public void start() {
        super.start();
        // A restart keeps the buttons and photos of the first start.
        if (imageLabel != null) {
            return;
        }

        setLayout(new BorderLayout());

        JButton left = new JButton("<");
        add(left, BorderLayout.WEST);
        JButton right = new JButton(">");
        add(right, BorderLayout.EAST);

        imageLabel = new JLabel();
        add(imageLabel, BorderLayout.CENTER);

        imageLabel.setText("loading images");

        left.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (images.isEmpty()) {
                    return;
                }
                // Adding the size keeps the left side non-negative, so it wraps instead of going
                // below zero. With five images and current 0, (0+5-1)%5 gives 4, the last image.
                current = (current + images.size() - 1) % images.size();
                imageLabel.setIcon(images.get(current));
            }
        });

        right.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (images.isEmpty()) {
                    return;
                }
                // With five images and current 4, (4+5+1)%5 gives 0, wrapping to the first image.
                current = (current + images.size() + 1) % images.size();
                imageLabel.setIcon(images.get(current));
            }
        });

        // Downloads run off the event thread so the buttons stay usable while loading; failures
        // are only logged.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    loadImages();
                } catch (InterruptedException ex) {
                    Logger.getLogger(PhotoApplet1.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(PhotoApplet1.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /**
     * Reads images from flickr
     *
     * @throws InterruptedException
     * @throws InvocationTargetException
     */
    private void loadImages() throws InterruptedException, InvocationTargetException {
        try {
            URL[] urls = {

                new URL("http://farm3.static.flickr.com/2065/2471538519_1691e6665d_m.jpg"),
                new URL("http://farm3.static.flickr.com/2299/2466412073_3a82fc2dd4_m.jpg"),
                new URL("http://farm4.static.flickr.com/3288/2422127254_07c86ec934_m.jpg"),
                new URL("http://farm3.static.flickr.com/2256/2422114264_6e1518d381_m.jpg"),
                new URL("http://farm3.static.flickr.com/2016/2421261621_4f1023acc6_m.jpg")};
            // Each image is added before its progress text is posted, so already loaded images can
            // be browsed early. invokeAndWait holds the next download until the label has changed.
            for (int count = 0; count < urls.length; count++) {
                // load from flickr
                images.add(new ImageIcon(ImageIO.read(urls[count])));
                final int ct = count;
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        imageLabel.setText("Loaded " + (ct + 1) + " of " + urls.length);
                    }

                });
            }
            // An IOException on any download skips this step. The label then keeps its last
            // progress text, while the earlier images stay reachable through the buttons.
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    imageLabel.setText("");
                    imageLabel.setIcon(images.get(0));
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(PhotoApplet1.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
