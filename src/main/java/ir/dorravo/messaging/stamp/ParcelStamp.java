/*
 * Base type for stamps, each giving its StampType, a map form and its own JSON output. The nested
 * Moshi adapter only writes: it opens an object, lets the stamp write its fields, then closes the
 * object, and fromJson always throws NotImplementedError.
 */
package ir.dorravo.messaging.stamp;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Map;

public abstract class ParcelStamp {
    public abstract StampType getStampType();

    public abstract Map<String, Object> toMap();

    public abstract void writeJson(Moshi moshi, JsonWriter jsonWriter);

    public static class ParcelStampAdapter extends JsonAdapter<ParcelStamp> {
        public final Moshi moshi;

        public ParcelStampAdapter(Moshi moshi) {
            this.moshi = moshi;
        }

        public ParcelStamp throwUnsupported() {
            throw new kotlin.NotImplementedError("ParcelStamp json parsing is not supported");
        }

        @Override
        public ParcelStamp fromJson(JsonReader reader) {
            return throwUnsupported();
        }

        @Override
        public void toJson(JsonWriter jsonWriter, ParcelStamp parcelStamp) throws IOException {
            // A null writer writes nothing and a null stamp yields an empty object. Because the
            // adapter opens and closes the object itself, writeJson implementations must write
            // only name-value pairs.
            if (jsonWriter == null) {
                return;
            }

            jsonWriter.beginObject();
            if (parcelStamp != null) {
                parcelStamp.writeJson(moshi, jsonWriter);
            }
            jsonWriter.endObject();
        }
    }
}
