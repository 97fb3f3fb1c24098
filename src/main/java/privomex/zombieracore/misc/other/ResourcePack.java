package privomex.zombieracore.misc.other;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public final class ResourcePack {

    /**
     * Reads the resource pack's digest, published as hex text at the url
     *
     * @param url where the digest is published
     * @return digest bytes
     */
    public static byte[] getResourcePackMD5(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            String hex = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+")[0];
            return HexFormat.of().parseHex(hex);
        }
    }
}
