// Stand-in for the CLIPS Java Native Interface, which no registry serves. Each Environment drives
// one process of Debian's CLIPS (package clips, the clips command), started in the program's
// working directory: it sends CLIPS each command and turns what CLIPS prints back into values.
package CLIPSJNI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Environment {
    private static final String PROMPT = "CLIPS> ";
    /** Printed after each command, so that the reply ends where this line stands. */
    private static final String END = "<end of reply>";
    private static final Pattern FACT = Pattern.compile("<Fact-(\\d+)>");
    private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");
    private static final Pattern FLOAT = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private final Process clips;
    private final Writer in;
    private final BufferedReader out;

    public Environment() {
        try {
            clips = new ProcessBuilder("clips").redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("The clips command (Debian package clips) is needed", e);
        }
        // clips does not end at the end of its input, so it is ended with the program.
        Runtime.getRuntime().addShutdownHook(new Thread(clips::destroyForcibly));
        in = new OutputStreamWriter(clips.getOutputStream(), StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(clips.getInputStream(), StandardCharsets.UTF_8));
        send(""); // reads past the banner
    }

    public void load(String fileName) {
        reply("(load* " + new StringValue(fileName) + ")");
    }

    public void reset() {
        System.out.print(send("(reset)"));
    }

    public void run() {
        System.out.print(send("(run)"));
    }

    public void run(long limit) {
        System.out.print(send("(run " + limit + ")"));
    }

    public void assertString(String fact) {
        reply("(assert " + fact + ")");
    }

    public PrimitiveValue eval(String expression) {
        String text = reply(expression).trim();
        if (text.startsWith("(") && text.endsWith(")"))
            return new MultifieldValue(values(text.substring(1, text.length() - 1)));
        List<PrimitiveValue> values = values(text);
        return values.isEmpty() ? new SymbolValue(text) : values.get(0);
    }

    /** Sends a command and gives back all that CLIPS printed for it, prompts left out. */
    private String send(String command) {
        StringBuilder reply = new StringBuilder();
        try {
            in.write(command + "\n(printout t \"" + END + "\" crlf)\n");
            in.flush();
            for (String line = out.readLine(); ; line = out.readLine()) {
                if (line == null)
                    throw new IOException("end of output");
                if (line.endsWith(PROMPT + END)) {
                    reply.append(line, 0, line.length() - (PROMPT + END).length());
                    break;
                }
                reply.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new IllegalStateException("clips stopped answering", e);
        }
        String text = reply.toString();
        return text.startsWith(PROMPT) ? text.substring(PROMPT.length()) : text;
    }

    /** Sends a command and gives back the value CLIPS printed last; what came before is shown. */
    private String reply(String command) {
        String text = send(command);
        int last = text.lastIndexOf('\n', text.length() - 2) + 1;
        System.out.print(text.substring(0, last));
        return text.substring(last);
    }

    private List<PrimitiveValue> values(String text) {
        List<PrimitiveValue> values = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (Character.isWhitespace(text.charAt(i))) {
                i++;
            } else if (text.charAt(i) == '"') {
                StringBuilder string = new StringBuilder();
                for (i++; text.charAt(i) != '"'; i++) {
                    if (text.charAt(i) == '\\')
                        i++;
                    string.append(text.charAt(i));
                }
                i++;
                values.add(new StringValue(string.toString()));
            } else {
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i)))
                    i++;
                values.add(atom(text.substring(start, i)));
            }
        }
        return values;
    }

    private PrimitiveValue atom(String token) {
        Matcher fact = FACT.matcher(token);
        if (fact.matches())
            return fact(Long.parseLong(fact.group(1)));
        if (INTEGER.matcher(token).matches())
            return new PrimitiveValue(Long.parseLong(token));
        if (FLOAT.matcher(token).matches())
            return new PrimitiveValue(Double.parseDouble(token));
        return new SymbolValue(token);
    }

    /** Reads the fact's slots now, while it still exists. */
    private FactAddressValue fact(long index) {
        Map<String, PrimitiveValue> slots = new LinkedHashMap<>();
        for (Object name : ((MultifieldValue) eval("(fact-slot-names " + index + ")")).listValue())
            slots.put(name.toString(), eval("(fact-slot-value " + index + " " + name + ")"));
        return new FactAddressValue(index, slots);
    }
}
