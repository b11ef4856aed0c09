package jalratec;

import javax.swing.SwingUtilities;

public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The window is built on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                new Guitar();
            }
        });
    }
}
