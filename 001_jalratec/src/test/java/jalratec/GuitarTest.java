/*
 * Runs the Guitar chooser end to end using fixed texts instead of a bundle. Three questions are
 * answered through Nastepne, ending either in a separate Result frame that describes a guitar or
 * in a not-found message in the main window. The tests also press Restart, check the dialog shown
 * for a missing answer, and click the result's link.
 */
package jalratec;

import static gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GuitarTest {
    private static final String NOT_FOUND = "<html><br>Nie znaleziono pasujacej gitary.. Sorry..";
    private Frame window;

    @BeforeEach
    void open() throws Exception {
        onEdt(Guitar::new);
        window = frame("Guitar_Chooser");
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** From the welcome screen: picks an answer to each question (null keeps the one chosen). */
    private void consult(String... answers) throws Exception {
        // The first Nastepne leaves the welcome screen. A null answer clicks nothing, so that
        // question's preselected answer stands.
        click(window, "Nastepne");
        for (String answer : answers) {
            if (answer != null)
                click(window, answer);
            click(window, "Nastepne");
        }
    }

    private Result result() {
        // The result frame is found by its class, not by title, and only a showing one counts.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof Result && frame.isShowing())
                return (Result) frame;
        throw new AssertionError("no Result window");
    }

    @Test
    void consultationShowsTheGuitarInTheResultWindow() throws Exception {
        consult("rock", null, null);
        List<String> labels = labels(result());
        assertTrue(labels.contains("Gitara elektryczna, trzy przetworniki single coil"), labels.toString());
        assertTrue(labels.contains("<html><u>https://www.example.com/gitary/elektryczne/single-[...]  </u></html>"));
        // The picture is recognised only by its icon width of 350.
        assertTrue(all(result(), JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() == 350));
    }

    @Test
    void clickOnTheLinkHandsTheFullAddressToTheBrowser() throws Exception {
        Path opened = Path.of("target/browser-url");
        // The file is deleted first, so only a write caused by this click can satisfy the check.
        Files.deleteIfExists(opened);
        consult("rock", null, null);
        JLabel link = all(result(), JLabel.class).stream().filter(l -> l.getText().startsWith("<html><u>")).findFirst().get();
        onEdt(() -> {
            // A single MOUSE_CLICKED at (5, 5) is dispatched straight to the label's listeners,
            // with no real pointer involved.
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            return null;
        });
        // Waits up to about ten seconds for the file, then 200 ms more before reading it. The
        // expected text ends in a newline.
        for (int i = 0; i < 100 && !Files.exists(opened); i++)
            Thread.sleep(100);
        Thread.sleep(200);
        assertEquals("https://www.example.com/gitary/elektryczne/single-coil\n", Files.readString(opened));
    }

    @Test
    void answersThatFitNoGuitarSaySoInTheWindow() throws Exception {
        consult("klasyka", "zaawansowany", null);
        assertEquals(List.of(NOT_FOUND), labels(window));
    }

    @Test
    void nastepneWithNothingSelectedLeavesTheQuestion() throws Exception {
        click(window, "Nastepne");
        List<String> question = labels(window);
        assertEquals("Nie mozna przejsc dalej. Czy wybrano odpowiedz?", clickForDialog(window, "Nastepne"));
        assertEquals(question, labels(window));
        assertEquals(List.of("klasyka", "rock", "jazz"), choices(window));
    }

    @Test
    void restartAtTheEndStartsANewConsultation() throws Exception {
        consult("jazz", null, null);
        assertEquals(List.of(NOT_FOUND), labels(window));
        click(window, "Restart");
        assertEquals(List.of("<html><br>Odpowiedz na trzy pytania, a dobierzemy Ci gitare."), labels(window));
        consult("klasyka", null, null);
        assertTrue(labels(result()).contains("Gitara klasyczna 4/4 dla poczatkujacych"));
    }
}
