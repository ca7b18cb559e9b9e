/**
 * Encodes a string as standard Base64 with '=' padding, taking its bytes in the platform default
 * charset. encode builds the 64-entry alphabet, then reads the input three bytes at a time. It
 * splits each 24-bit group into four 6-bit alphabet indexes and writes four characters, padding
 * the last group when the input runs out.
 */
public class Base64 {

    Base64() {
    }

    public static String encode(String s) {
        byte[] alphabet = new byte[64];
        int next = 0;

        for (char c = 'A'; c <= 'Z'; c++)
            alphabet[next++] = (byte) c;
        for (char c = 'a'; c <= 'z'; c++)
            alphabet[next++] = (byte) c;
        for (char c = '0'; c <= '9'; c++)
            alphabet[next++] = (byte) c;
        alphabet[62] = '+';
        alphabet[63] = '/';
        int pos = 0;
        // number of missing input bytes in the current group of three
        int pad = 0;
        int outLen = 0;
        byte bytes[] = s.getBytes();
        int length = bytes.length;
        // four output characters for every started group of three input bytes
        byte[] out = new byte[(length + 2) / 3 * 4];
        // The loop stops after the first group that ran short. When the length is divisible by
        // three, including zero, that last group is all padding and emits nothing.
        while (pad == 0) {
            byte in0;
            if (pos >= length) {
                in0 = 0;
                pad = 1;
            } else {
                in0 = bytes[pos++];
            }
            byte in1;
            if (pos >= length) {
                in1 = 0;
                pad++;
            } else {
                in1 = bytes[pos++];
            }
            byte in2;
            if (pos >= length) {
                in2 = 0;
                pad++;
            } else {
                in2 = bytes[pos++];
            }
            // For "Ma" (77, 97), in2 is 0 and pad is 1, giving indexes 19, 22, 4 and 0, so the
            // output is "TWE=".
            int idx0 = (in0 & 0xff) >> 2;
            int idx1 = (3 & in0) << 4 | (in1 & 0xff) >> 4;
            int idx2 = (0xf & in1) << 2 | (in2 & 0xff) >> 6;
            int idx3 = in2 & 0x3f;
            byte ch0 = alphabet[idx0];
            byte ch1 = alphabet[idx1];
            byte ch2 = alphabet[idx2];
            byte ch3 = alphabet[idx3];
            if (pad >= 1)
                ch3 = '=';
            if (pad == 2)
                ch2 = '=';
            // a group made only of padding produces no output
            if (pad >= 3)
                continue;
            out[outLen++] = ch0;
            out[outLen++] = ch1;
            out[outLen++] = ch2;
            out[outLen++] = ch3;
        }

        return new String(out, 0, outLen);
    }

}
