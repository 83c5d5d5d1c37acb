/*
 * Tests the Moshi adapter for ParcelStamp. DEVICE writes two fixed pairs, and toJson runs the
 * adapter into an okio Buffer and reads the text back. The adapter supplies the enclosing object,
 * treats a null stamp as empty and a null writer as nothing to do, and cannot read. StampType
 * names are also checked for repeats.
 */
package ir.dorravo.messaging.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.NotImplementedError;

import okio.Buffer;

import org.junit.Test;

public class ParcelStampAdapterTest {
    private final ParcelStamp.ParcelStampAdapter adapter = new ParcelStamp.ParcelStampAdapter(new Moshi.Builder().build());

    private static final ParcelStamp DEVICE = new ParcelStamp() {
        @Override
        public StampType getStampType() {
            return StampType.DEVICE_INFO_STAMP;
        }

        @Override
        public Map<String, Object> toMap() {
            return Map.of("os", "android", "api", 35);
        }

        @Override
        public void writeJson(Moshi moshi, JsonWriter jsonWriter) {
            try {
                // Only names and values are written here; the braces in the expected text come
                // from the adapter.
                jsonWriter.name("os").value("android").name("api").value(35);
            } catch (IOException e) {
                // writeJson declares no checked exceptions, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        }
    };

    private String toJson(ParcelStamp stamp) throws IOException {
        Buffer buffer = new Buffer();
        adapter.toJson(JsonWriter.of(buffer), stamp);
        return buffer.readUtf8();
    }

    @Test
    public void writesTheStampsPairsInOneObject() throws IOException {
        assertEquals("{\"os\":\"android\",\"api\":35}", toJson(DEVICE));
    }

    @Test
    public void aNullStampIsAnEmptyObjectAndANullWriterWritesNothing() throws IOException {
        assertEquals("{}", toJson(null));
        adapter.toJson((JsonWriter) null, DEVICE);
    }

    @Test
    public void readingIsNotSupported() {
        assertThrows(NotImplementedError.class, () -> adapter.fromJson(JsonReader.of(new Buffer().writeUtf8("{}"))));
    }

    @Test
    public void everyStampTypeHasItsOwnName() {
        // The set of names equals the number of types only when no two types share a name.
        assertEquals(StampType.values().length,
                Arrays.stream(StampType.values()).map(StampType::getStampName).collect(Collectors.toSet()).size());
    }
}
