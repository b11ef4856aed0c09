/*
 * Test helpers that find Swing components by type and text, then press or read them the way a user
 * would. Searches walk the container tree from a given root and count only showing components.
 * Reads and clicks go through onEdt, which blocks until the task has run on the event dispatch
 * thread, so tests see the screen after the handlers finish. clickForDialog is the exception,
 * because a modal dialog would block that wait.
 */
package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/** Drives the windows as a user would, on the Swing thread; tests run under an X server. */
public final class Gui {

    private Gui() {
    }

    /**
     * Must not be called on the Swing thread, where invokeAndWait refuses to run. Any throwable
     * from the task reaches the caller wrapped in InvocationTargetException, including an
     * AssertionError.
     */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    /** The showing frame with this title. */
    public static Frame frame(String title) {
        // Takes the first showing frame whose title matches exactly, skipping hidden or disposed
        // frames.
        for (Frame frame : Frame.getFrames())
            if (frame.isShowing() && frame.getTitle().equals(title))
                return frame;
        throw new AssertionError("no window " + title);
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Searches depth first in container order, which gives every returned list its order.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing())
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** Presses the button, check box or radio button labelled text. */
    public static void click(Container root, String text) throws Exception {
        onEdt(() -> {
            button(root, text).doClick();
            return null;
        });
    }

    /** Clicks the answers, then the button that goes on; text turns each key into its label. */
    public static void answer(Container root, Function<String, String> text, String next, String... answers)
            throws Exception {
        for (String answer : answers)
            click(root, text.apply(answer));
        click(root, text.apply(next));
    }

    /** Presses the button that opens a message dialog, closes it and gives back its message. */
    public static String clickForDialog(Container root, String text) throws Exception {
        // The button is found on the Swing thread but clicked with invokeLater: doClick blocks
        // until a modal dialog closes, so invokeAndWait would never return.
        AbstractButton button = onEdt(() -> button(root, text));
        SwingUtilities.invokeLater(button::doClick);
        // Polls every 100 ms for up to 100 rounds, about ten seconds, for a showing JDialog, and
        // reads the message of its first JOptionPane.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    String message = onEdt(() -> all((JDialog) w, JOptionPane.class).get(0).getMessage().toString());
                    onEdt(() -> {
                        w.dispose();
                        return null;
                    });
                    // This empty task returns only once the queue reaches it, which lets the click
                    // that opened the dialog finish its handler before the caller looks at the
                    // screen.
                    onEdt(() -> null);
                    return message;
                }
        }
        throw new AssertionError("no dialog");
    }

    public static List<String> labels(Container root) throws Exception {
        return texts(root, JLabel.class, JLabel::getText);
    }

    /** The labels of the check boxes and radio buttons shown. */
    public static List<String> choices(Container root) throws Exception {
        return texts(root, JToggleButton.class, JToggleButton::getText);
    }

    private static <T extends Component> List<String> texts(Container root, Class<T> type, Function<T, String> text)
            throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (T component : all(root, type))
                texts.add(text.apply(component));
            return texts;
        });
    }

    /** The items of the list shown. */
    public static List<Object> listed(Container root) throws Exception {
        return onEdt(() -> {
            ListModel<?> model = all(root, JList.class).get(0).getModel();
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++)
                items.add(model.getElementAt(i));
            return items;
        });
    }

    public static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    /**
     * Matches exact text and returns the first button found in tree order.
     */
    private static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }
}
