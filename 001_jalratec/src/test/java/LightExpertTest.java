/*
 * Drives the LightExpert window from its welcome screen through three questions to an end screen,
 * then checks the end label, the separate results frame and the restart and quit buttons. Each
 * test builds a fresh window and disposes every window afterwards. All texts are looked up in the
 * LightExpert bundle, and next turns each answer key into its label.
 */
import static gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LightExpertTest {
    private final ResourceBundle res = ResourceBundle.getBundle("LightExpert");
    private Frame window;

    @BeforeEach
    void open() throws Exception {
        // The window is built on the Swing thread, and frame then looks it up by title, so the
        // constructor must already have shown it.
        onEdt(LightExpert::new);
        window = frame("Light Expert");
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** Ticks the choices of the question shown, then presses Next. */
    private void next(String... choices) throws Exception {
        answer(window, res::getString, "NEXT", choices);
    }

    private Set<String> results() throws Exception {
        // Results appear in a frame of their own, and its first table is used. Each row must hold
        // an icon in column 0 and a description in column 1. A set is returned, so row order does
        // not matter.
        JTable table = all(frame(res.getString("RESULTS")), JTable.class).get(0);
        Set<String> rows = new HashSet<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            assertInstanceOf(Icon.class, table.getValueAt(row, 0));
            rows.add(table.getValueAt(row, 1).toString());
        }
        return rows;
    }

    @Test
    void consultationEndsWithTheLightsThatSuitTheAnswers() throws Exception {
        click(window, res.getString("START"));
        next("bedroom");
        next("reading", "ambient");
        next("classic");
        assertTrue(labels(window).contains(res.getString("END")));
        assertEquals(Set.of(res.getString("DESC_BEDSIDE"), res.getString("DESC_CHANDELIER")), results());
    }

    @Test
    void answersThatMatchNothingEndOnNoResults() throws Exception {
        click(window, res.getString("START"));
        next("garden");
        next("reading");
        next("modern");
        assertTrue(labels(window).contains(res.getString("NO_RESULTS")));
        // No results frame may be showing: frame throws AssertionError when no showing frame has
        // that title.
        assertThrows(AssertionError.class, () -> frame(res.getString("RESULTS")));
    }

    @Test
    void restartGoesBackToTheWelcomeScreenFromAQuestionAndFromTheEnd() throws Exception {
        click(window, res.getString("START"));
        click(window, res.getString("RESTART"));
        assertTrue(labels(window).contains(res.getString("WELCOME")));
        assertTrue(choices(window).isEmpty());

        click(window, res.getString("START"));
        // Three Nexts with nothing clicked still reach the end, on the no-results screen.
        next();
        next();
        next();
        assertTrue(labels(window).contains(res.getString("NO_RESULTS")));
        click(window, res.getString("RESTART"));
        assertTrue(labels(window).contains(res.getString("WELCOME")));

        click(window, res.getString("START")); // living room is chosen beforehand
        next();
        next("reading");
        next();
        assertEquals(Set.of(res.getString("DESC_FLOOR")), results());
    }

    @Test
    void quitAtTheEndClosesTheWindow() throws Exception {
        click(window, res.getString("START"));
        next();
        next();
        next();
        click(window, res.getString("QUIT"));
        // isDisplayable turns false once the frame is disposed, so quit must dispose the window
        // and not merely hide it.
        assertFalse(window.isDisplayable());
    }
}
