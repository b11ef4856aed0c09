/*
 * Runs the Alsavo plant consultation end to end, from the welcome screen through the place, soil
 * and gives questions to an end screen. That screen shows either a list of plants or the Brak
 * message. Texts come from the AlsavoResources bundle, and expected labels are built in the
 * centred HTML form that shown produces. Each test gets a new window and disposes all windows
 * afterwards.
 */
package alsavo;

import static gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlsavoTest {
    private final ResourceBundle res = ResourceBundle.getBundle("AlsavoResources");
    private Frame window;

    @BeforeEach
    void open() throws Exception {
        onEdt(Alsavo::new);
        window = frame(res.getString("Title"));
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    private String shown(String key) {
        // Labels hold their text wrapped in centred HTML, so a bare bundle string would never
        // equal one.
        return "<html><center>" + res.getString(key) + "</center></html>";
    }

    /** From the welcome screen: ticks the answers of each question in turn, pressing Next. */
    private void consult(String place, String soil, String... gives) throws Exception {
        // The first Next leaves the welcome screen. Each answer call then ticks that question's
        // answers and presses Next, so this ends on the result screen.
        click(window, res.getString("Next"));
        answer(window, res::getString, "Next", place);
        answer(window, res::getString, "Next", soil);
        answer(window, res::getString, "Next", gives);
    }

    @Test
    void consultationListsThePlantsTheAnswersCallFor() throws Exception {
        consult("slonce", "sucha", "kwiaty");
        assertEquals(List.of(shown("Wyniki")), labels(window));
        // listed keeps the list model's order, so the plants must appear in exactly this order.
        assertEquals(List.of(res.getString("lawenda"), res.getString("poslonek"), res.getString("rozchodnik")),
                listed(window));

        click(window, res.getString("Reset"));
        consult("polcien", "wilgotna", "kwiaty", "zapach");
        assertEquals(List.of(res.getString("konwalia")), listed(window));
    }

    @Test
    void pickingAPlantShowsItsDescription() throws Exception {
        consult("slonce", "sucha", "kwiaty");
        JTextArea description = onEdt(() -> {
            // Selecting index 1 and reading the text area happen in one Swing task, after the
            // selection listeners have fired.
            all(window, JList.class).get(0).setSelectedIndex(1);
            return all(window, JTextArea.class).get(0);
        });
        assertEquals(res.getString("Posłonek-rozesłany-opis"), description.getText());
    }

    @Test
    void answersThatFitNoPlantEndOnBrak() throws Exception {
        consult("cien", "sucha", "kwiaty");
        assertEquals(List.of(shown("Brak")), labels(window));
        assertTrue(all(window, JList.class).isEmpty());
    }

    @Test
    void nextWithNothingSelectedAsksForAnAnswer() throws Exception {
        click(window, res.getString("Next"));
        // Next with nothing ticked on the first question opens a message dialog. Afterwards the
        // same question and its three answers must still be shown.
        assertEquals(res.getString("NoInputMessage"), clickForDialog(window, res.getString("Next")));
        assertEquals(List.of(shown("pytanie-stanowisko")), labels(window));
        assertEquals(List.of(res.getString("slonce"), res.getString("polcien"), res.getString("cien")), choices(window));
    }

    @Test
    void resetAtTheEndStartsANewConsultation() throws Exception {
        consult("cien", "sucha", "kwiaty");
        click(window, res.getString("Reset"));
        assertEquals(List.of(shown("powitanie")), labels(window));
        click(window, res.getString("Next"));
        assertEquals(List.of(shown("pytanie-stanowisko")), labels(window));
    }
}
