/*
 * Compares AztecWriter with ZXing's Encoder. With no size it must return the raw symbol, which
 * pins its defaults to ISO-8859-1 bytes, error correction 33 and layers 0. With a box it must
 * scale whole modules and centre them. Hints must pass error correction, layers and charset as
 * Encoder takes them.
 */
package codes.aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {

    @Test
    public void encodesTheSymbolOfZxingsEncoderScaledAndCentred() {
        String text = "Portes 3-1, Plakoto 2-0";
        BitMatrix symbol = Encoder.encode(text.getBytes(StandardCharsets.ISO_8859_1), 33, 0).getMatrix();
        int size = symbol.getWidth();

        assertEquals(symbol, new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0));

        // Three pixels a module in a box 3 modules wider and 1 module higher than that, centred.
        BitMatrix scaled = new AztecWriter().encode(text, BarcodeFormat.AZTEC, size * 3 + 9, size * 3 + 2, null);
        assertEquals(size * 3 + 9, scaled.getWidth());
        assertEquals(size * 3 + 2, scaled.getHeight());
        for (int y = 0; y < scaled.getHeight(); y++) {
            for (int x = 0; x < scaled.getWidth(); x++) {
                // Division rounds toward zero, so pixels left of or above the margin would map to
                // module 0; the x >= 4 and y >= 1 checks exclude them.
                int moduleX = (x - 4) / 3;
                int moduleY = (y - 1) / 3;
                boolean inside = x >= 4 && y >= 1 && moduleX < size && moduleY < size;
                assertEquals(x + "," + y, inside && symbol.get(moduleX, moduleY), scaled.get(x, y));
            }
        }

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, 50);
        hints.put(EncodeHintType.AZTEC_LAYERS, 6);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The hints are given as Integer and String and must match Encoder on UTF-8 bytes with 50
        // and 6.
        assertEquals(Encoder.encode(text.getBytes(StandardCharsets.UTF_8), 50, 6).getMatrix(),
                new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0, hints));
    }
}
