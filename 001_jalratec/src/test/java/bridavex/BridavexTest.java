/*
 * Runs the Bridavex game consultation end to end, with questions on players, length and kinds that
 * end on either a list of games or the Brak message. Each test gets a fresh window, texts come
 * from the BridavexResources bundle, and labels are compared in the centred HTML form that shown
 * builds.
 */
package bridavex;

import static gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BridavexTest {
    private final ResourceBundle res = ResourceBundle.getBundle("BridavexResources");
    private Frame window;

    @BeforeEach
    void open() throws Exception {
        onEdt(Bridavex::new);
        window = frame(res.getString("Title"));
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    private String shown(String key) {
        return "<html><center>" + res.getString(key) + "</center></html>";
    }

    /** From the welcome screen: ticks the answers of each question in turn, pressing Next. */
    private void consult(String players, String length, String... kinds) throws Exception {
        // Leaves the welcome screen first. kinds may hold several answers, and all of them are
        // ticked before the last Next.
        click(window, res.getString("Next"));
        answer(window, res::getString, "Next", players);
        answer(window, res::getString, "Next", length);
        answer(window, res::getString, "Next", kinds);
    }

    @Test
    void consultationListsTheGamesTheAnswersCallFor() throws Exception {
        consult("dwie", "krotka", "strategia", "losowa");
        assertEquals(List.of(shown("Wyniki")), labels(window));
        assertEquals(List.of(res.getString("warcaby"), res.getString("chinczyk"), res.getString("makao")),
                listed(window));

        click(window, res.getString("Reset"));
        consult("wiecej", "dluga", "towarzyska");
        assertEquals(List.of(res.getString("kalambury")), listed(window));
    }

    @Test
    void answersThatFitNothingEndOnBrak() throws Exception {
        consult("dwie", "dluga", "losowa");
        assertEquals(List.of(shown("Brak")), labels(window));
        // No list is shown at all, and all counts only showing components.
        assertTrue(all(window, JList.class).isEmpty());
    }

    @Test
    void nextWithNothingSelectedAsksForAnAnswer() throws Exception {
        click(window, res.getString("Next"));
        // A players answer is given to reach the second question, where Next with nothing ticked
        // must open the dialog and keep the ile-czasu question.
        click(window, res.getString("dwie"));
        click(window, res.getString("Next"));
        assertEquals(res.getString("NoInputMessage"), clickForDialog(window, res.getString("Next")));
        assertEquals(List.of(shown("ile-czasu")), labels(window));
    }

    @Test
    void resetAtTheEndStartsANewConsultation() throws Exception {
        consult("dwie", "dluga", "losowa");
        click(window, res.getString("Reset"));
        assertEquals(List.of(shown("start-info")), labels(window));
        click(window, res.getString("Next"));
        // The four players answers must be back, which shows the consultation restarted at its
        // first question.
        assertEquals(List.of(res.getString("dwie"), res.getString("trzy"), res.getString("cztery"),
                res.getString("wiecej")), choices(window));
    }
}
