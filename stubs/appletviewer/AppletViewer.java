/*
 * Stand-in for the applet host, a browser's Java plug-in or the JDK's old appletviewer: a window
 * holding a new PhotoApplet1, init() then start().
 */
package appletviewer;

import javax.swing.JFrame;

import brametia.PhotoApplet1;

public class AppletViewer {

    public static void main(String[] args) {
        JFrame frame = new JFrame("PhotoApplet1");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        PhotoApplet1 applet = new PhotoApplet1();
        frame.add(applet);
        applet.init();
        applet.start();
        frame.setSize(400, 300);
        frame.setVisible(true);
    }
}
