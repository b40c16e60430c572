/*
 * Implements the ZXing Writer interface for Aztec codes. The public encode methods read the
 * character set, error-correction percentage and layer count from optional hints. The private
 * encode turns the text into bytes and runs the ZXing Aztec Encoder. toBitMatrix then scales the
 * resulting module matrix into an output matrix at least as large as the one requested, and any
 * format other than AZTEC is refused with IllegalArgumentException.
 */
package codes.aztec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

    private static BitMatrix encode(String contents,
                                    BarcodeFormat format,
                                    int width,
                                    int height,
                                    Charset charset,
                                    int eccPercent,
                                    int layers) {
        if (format!=BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        } else {
            // String.getBytes replaces any character the charset cannot represent with the
            // charset's replacement bytes.
            byte[] bytes = contents.getBytes(charset);
            AztecCode code = Encoder.encode(bytes, eccPercent, layers);
            return toBitMatrix(code, width, height);
        }
    }

    private static BitMatrix toBitMatrix(AztecCode code, int width, int height) {
        BitMatrix input = code.getMatrix();
        if (input==null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The output never shrinks below the code itself, so a request of 0 by 0 returns the
            // code at one pixel per module.
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // The largest whole scale that fits both ways. For a 21 by 21 code in 100 by 80, the
            // scale is min(4, 3) = 3.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            // These paddings centre the scaled code. In the same example, left is (100 - 63) / 2 =
            // 18 and top is (80 - 63) / 2 = 8.
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;

            // Each input module becomes a multiple-by-multiple square: the output coordinate moves
            // by multiple while the input coordinate moves by one.
            for(int outputY = topPadding; inputY<inputHeight; outputY+=multiple) {
                int inputX = 0;

                for(int outputX = leftPadding; inputX<inputWidth; outputX+=multiple) {
                    if (input.get(inputX, inputY)) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        // A null hints map takes every default in the method below.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        // The defaults are ISO-8859-1, 33 percent error correction and a layer count of 0, which
        // leaves the choice of layers to the Encoder.
        int layers = 0;
        if (hints!=null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // The hint value's toString must name a charset that Charset.forName recognises.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Values are parsed from toString, so both Integer and String hints work; a
                // non-numeric value throws NumberFormatException.
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }

        return encode(contents, format, width, height, charset, eccPercent, layers);
    }
}
