/*
 * Plain JUnit checks, with no Robolectric, of FileSystem.SYSTEM over a temporary folder and of
 * JsonTreeReader, which lets Gson read a parsed JsonElement tree through the JsonReader interface.
 * The file tests build a small tree, rename over an existing file, empty a folder and check the
 * exception types for failures. The JSON test reads a model through Gson's reflective adapter,
 * then steps a reader by hand to check path tracking and type errors.
 */
package app.fileio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.json.JsonTreeReader;

/** FileSystem.SYSTEM and JsonTreeReader (a Gson tree read as tokens). */
public class FileSystemTest {

    /**
     * A new folder for each test, removed afterwards by the rule.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final FileSystem fs = FileSystem.SYSTEM;

    @Test
    public void writesAppendsReadsRenamesAndEmptiesFolders() throws IOException {
        File dir = new File(folder.getRoot(), "cache");
        File file = new File(dir, "sub/journal");
        // cache/sub does not exist yet, so openSink creates missing parent folders.
        write(fs.openSink(file), "ab");
        write(fs.openAppendingSink(file), "c");
        // 3 bytes: "ab" from the first sink, then "c" appended.
        assertEquals(3, fs.size(file));
        File renamed = new File(dir, "journal.bak");
        write(fs.openSink(renamed), "old");

        // The target already holds "old" and reads "abc" afterwards, so rename replaces an
        // existing file.
        fs.rename(file, renamed);
        assertFalse(fs.exists(file));
        assertEquals("abc", Okio.buffer(fs.openSource(renamed)).readUtf8());
        write(fs.openSink(file), "new");
        // deleteContents removes sub, with its new journal, and journal.bak, but keeps dir itself.
        fs.deleteContents(dir);
        assertArrayEquals(new String[0], dir.list());
        // The file is already gone after deleteContents, and this delete does not throw.
        fs.delete(renamed);
    }

    @Test
    public void failuresAreReported() throws IOException {
        File missing = new File(folder.getRoot(), "missing");
        assertThrows(FileNotFoundException.class, () -> fs.openSource(missing));
        assertThrows(IOException.class, () -> fs.rename(missing, new File(folder.getRoot(), "other")));
        assertThrows(IOException.class, () -> fs.deleteContents(missing));
        File full = folder.newFolder("full");
        write(fs.openSink(new File(full, "child")), "x");
        // A folder that still has a child cannot be deleted.
        assertThrows(IOException.class, () -> fs.delete(full));
        // the parent is a file: it cannot be made
        assertThrows(FileNotFoundException.class, () -> fs.openAppendingSink(new File(full, "child/inner")));
    }

    /**
     * Gson fills these fields reflectively; gone starts as "default" to show an explicit null
     * overwriting it.
     */
    static class Item {
        String name;
        int count;
        double[] values;
        boolean on;
        String gone = "default";
    }

    @Test
    public void gsonReadsAModelFromATree() throws IOException {
        // The quoted count "2" is read as the int 2, and the unknown "extra" object is skipped
        // without error.
        Item item = new Gson().getAdapter(Item.class).read(new JsonTreeReader(JsonParser.parseString("{\"name\":\"a\","
                + "\"extra\":{\"x\":[1]},\"count\":\"2\",\"values\":[1.5,2],\"on\":true,\"gone\":null}")));
        assertEquals("a", item.name);
        assertEquals(2, item.count);
        assertArrayEquals(new double[]{1.5, 2}, item.values, 0);
        assertEquals(true, item.on);
        assertEquals(null, item.gone);

        JsonReader reader = new JsonTreeReader(JsonParser.parseString("{\"values\":[1.5,\"x\"]}"));
        reader.beginObject();
        assertEquals("values", reader.nextName());
        reader.beginArray();
        reader.nextDouble();
        // After index 0 is read, the path points at the next element, index 1.
        assertEquals("$.values[1]", reader.getPath());
        // The failed read leaves "x" in place, so each following call still faces the string, and
        // nextBoolean and endObject throw too.
        assertThrows(NumberFormatException.class, reader::nextInt);
        assertThrows(IllegalStateException.class, reader::nextBoolean);
        assertThrows(IllegalStateException.class, reader::endObject);
    }

    /**
     * Closing the buffered sink flushes the text and closes the underlying sink.
     */
    private static void write(okio.Sink sink, String text) throws IOException {
        try (BufferedSink out = Okio.buffer(sink)) {
            out.writeUtf8(text);
        }
    }
}
