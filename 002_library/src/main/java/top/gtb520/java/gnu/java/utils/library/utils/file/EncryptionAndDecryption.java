/*
 * Encrypts or decrypts one file in place with AES-256-GCM, an RSA-2048 hybrid or DES-ECB, keeping
 * the key in a separate .key file. EncryptionFile generates a fresh key, writes it with
 * writeKeyFile, then streams the file through the matching encrypt helper; DecryptionFile reads
 * that key back and runs the inverse helper. Each helper writes to a temp file from tempSibling
 * and only then swaps it over the original with moveAtomically. A failure while streaming
 * therefore deletes the temp file and leaves the original untouched. The file carries no type
 * marker, so decryption needs the same EncryptionType that was used to encrypt.
 */
package top.gtb520.java.gnu.java.utils.library.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加解密工具
 *
 * <p>默认使用 AES-256-GCM 进行认证加密，同时提供 RSA 和已废弃的 DES 两种方式。</p>
 *
 * <p>接口保持最宽松：file 必须是文件；type 和 keyPath/keyfile 任意一个为 null 时都会直接返回 null。</p>
 *
 */
public class EncryptionAndDecryption {

    private static final int AES_KEY_BITS = 256;
    private static final int DES_KEY_BITS = 56;
    private static final int RSA_KEY_BITS = 2048;
    /**
     * The 12-byte IV is stored at the front of each AES ciphertext and the 128-bit tag adds 16
     * bytes at the end, so an AES-encrypted 100-byte file becomes 12 + 100 + 16 = 128 bytes.
     */
    private static final int GCM_IV_BYTES = 12;
    private static final int GCM_TAG_BITS = 128;

    private static final String AES_GCM = "AES/GCM/NoPadding";
    private static final String DES_ECB = "DES/ECB/PKCS5Padding";
    private static final String RSA_WRAP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /**
     * Shared by all calls and used only for IVs; keys come from KeyGenerator and KeyPairGenerator.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public enum EncryptionType {
        AES,
        @Deprecated
        DES,
        RSA
    }

    /**
     * 文件加密。
     *
     * <ul>
     *     <li>AES：生成 AES-256 密钥，写入 keyPath/&lt;file.name&gt;.key，并对原文件原地加密。</li>
     *     <li>RSA：生成 RSA 密钥并加密文件，私钥写入 keyPath/&lt;file.name&gt;.key。</li>
     *     <li>DES：已废弃，生成 keyPath/&lt;file.name&gt;.key，但不推荐使用。</li>
     * </ul>
     *
     * <p>keyPath/&lt;file.name&gt;.key 已存在时不覆盖它，加密失败，原文件不变。</p>
     */
    public static File EncryptionFile(File file,
                                      EncryptionType type,
                                      Path keyPath) {
        // Bad arguments return null, but once work starts, every failure, including an already
        // existing key file, is rethrown as RuntimeException with the file in its message.
        if (file == null || !file.exists() || !file.isFile()) return null;
        if (type == null || keyPath == null) return null;

        try {
            // Creates keyPath and any missing parents, so the key directory need not exist
            // beforehand.
            Files.createDirectories(keyPath);
            Path keyFilePath = keyPath.resolve(file.getName() + ".key");

            switch (type) {
                case AES -> {
                    SecretKey key = generateKey("AES", AES_KEY_BITS);
                    // The key is written before encryption begins. If encryption then throws, the
                    // key file stays and the plaintext is unchanged, and a retry for the same file
                    // name fails at CREATE_NEW until that key file is moved away.
                    writeKeyFile(keyFilePath, key.getEncoded());
                    encryptAesGcm(file, key);
                }
                case RSA -> {
                    KeyPair keyPair = generateRsaKeyPair();
                    // Only the private key is stored, in the PKCS#8 form that getEncoded returns;
                    // the public key is used once to wrap the session key and is not kept, so the
                    // key file alone is enough to decrypt.
                    writeKeyFile(keyFilePath, keyPair.getPrivate().getEncoded());
                    encryptRsaHybrid(file, keyPair.getPublic());
                }
                case DES -> {
                    SecretKey key = generateKey("DES", DES_KEY_BITS);
                    writeKeyFile(keyFilePath, key.getEncoded());
                    // DES-ECB needs no IV, so buildCipher gets null params and transform writes
                    // only the padded ciphertext; for example, a 100-byte file becomes 104 bytes.
                    transform(file, buildCipher(DES_ECB, Cipher.ENCRYPT_MODE, key, null), true);
                }
                default -> throw new IllegalArgumentException("不支持的加密类型: " + type);
            }

            return file;
        } catch (Exception e) {
            throw new RuntimeException("加密失败: " + file, e);
        }
    }

    /**
     * 文件解密。
     *
     * <ul>
     *     <li>AES：读取 AES 密钥并解密。</li>
     *     <li>RSA：读取 PKCS#8 私钥并解密。</li>
     *     <li>DES：已废弃。</li>
     * </ul>
     */
    public static File DecryptionFile(File file,
                                      EncryptionType type,
                                      File keyfile) {
        // Same split as EncryptionFile, null for bad arguments and RuntimeException for failures;
        // the key file must exist and be a regular file.
        if (file == null || !file.exists() || !file.isFile()) return null;
        if (type == null || keyfile == null || !keyfile.exists() || !keyfile.isFile()) return null;

        try {
            byte[] keyBytes = Files.readAllBytes(keyfile.toPath());
            switch (type) {
                // SecretKeySpec accepts any number of bytes, so a key file of the wrong length
                // fails only when the cipher is initialised, for AES anything other than 16, 24 or
                // 32 bytes.
                case AES -> decryptAesGcm(file, new SecretKeySpec(keyBytes, "AES"));
                case RSA -> {
                    PrivateKey privateKey = KeyFactory.getInstance("RSA")
                            .generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
                    decryptRsaHybrid(file, privateKey);
                }
                case DES -> transform(file, buildCipher(DES_ECB, Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), null), false);
                default -> throw new IllegalArgumentException("不支持的加密类型: " + type);
            }
            return file;
        } catch (Exception e) {
            throw new RuntimeException("解密失败: " + file, e);
        }
    }

    private static void encryptAesGcm(File file, SecretKey key) throws Exception {
        byte[] iv = new byte[GCM_IV_BYTES];
        // Each file gets a fresh random IV, and EncryptionFile also generates a new key for every
        // call.
        SECURE_RANDOM.nextBytes(iv);
        Cipher cipher = buildCipher(AES_GCM, Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, iv));

        Path tmp = tempSibling(file);
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
            // The IV is written in clear before the CipherOutputStream opens, so decryptAesGcm can
            // read exactly 12 bytes back before building its cipher.
            out.write(iv);
            out.flush();
            try (CipherOutputStream cos = new CipherOutputStream(out, cipher);
                 InputStream in = Files.newInputStream(file.toPath())) {
                // Closing cos finishes the cipher and appends the GCM tag; it also closes out,
                // which the outer try then closes a second time without effect.
                in.transferTo(cos);
            }
        } catch (Exception e) {
            Files.deleteIfExists(tmp);
            throw e;
        }
        moveAtomically(tmp, file);
    }

    private static void decryptAesGcm(File file, SecretKey key) throws Exception {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
            // readNBytes returns fewer bytes only at end of stream, so a short array means the
            // file is smaller than an IV.
            byte[] iv = in.readNBytes(GCM_IV_BYTES);
            if (iv.length != GCM_IV_BYTES) {
                throw new IOException("密文过短或已损坏，无法读取 IV");
            }
            Cipher cipher = buildCipher(AES_GCM, Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, iv));

            Path tmp = tempSibling(file);
            try (CipherInputStream cis = new CipherInputStream(in, cipher);
                 OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
                // The GCM tag is checked when the stream reaches its end; a mismatch throws, the
                // catch deletes the temp file, and the ciphertext stays in place.
                cis.transferTo(out);
            } catch (Exception e) {
                Files.deleteIfExists(tmp);
                throw e;
            }
            moveAtomically(tmp, file);
        }
    }

    /**
     * RSA 直接加密大文件会受 RSA 明文长度限制，因此使用 RSA 包裹随机 AES-256 GCM 密钥。
     * 格式：[4 字节包裹密钥长度][包裹密钥][12 字节 GCM IV][AES-GCM 密文+Tag]
     */
    private static void encryptRsaHybrid(File file, PublicKey publicKey) throws Exception {
        SecretKey sessionKey = generateKey("AES", AES_KEY_BITS);
        byte[] iv = new byte[GCM_IV_BYTES];
        SECURE_RANDOM.nextBytes(iv);

        Cipher wrapCipher = Cipher.getInstance(RSA_WRAP);
        wrapCipher.init(Cipher.WRAP_MODE, publicKey);
        byte[] wrappedKey = wrapCipher.wrap(sessionKey);

        Cipher dataCipher = buildCipher(AES_GCM, Cipher.ENCRYPT_MODE, sessionKey, new GCMParameterSpec(GCM_TAG_BITS, iv));

        Path tmp = tempSibling(file);
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
            // ByteBuffer writes the length big-endian, matching DataInputStream.readInt in
            // decryptRsaHybrid. With a 2048-bit key the wrapped key is 256 bytes, so the header is
            // 4 + 256 + 12 = 272 bytes.
            out.write(ByteBuffer.allocate(Integer.BYTES).putInt(wrappedKey.length).array());
            out.write(wrappedKey);
            out.write(iv);
            out.flush();
            try (CipherOutputStream cos = new CipherOutputStream(out, dataCipher);
                 InputStream in = Files.newInputStream(file.toPath())) {
                in.transferTo(cos);
            }
        } catch (Exception e) {
            Files.deleteIfExists(tmp);
            throw e;
        }
        moveAtomically(tmp, file);
    }

    private static void decryptRsaHybrid(File file, PrivateKey privateKey) throws Exception {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            int wrappedKeyLength = in.readInt();
            // The 4096 cap bounds the allocation that a corrupt header could request; a 2048-bit
            // key yields 256.
            if (wrappedKeyLength <= 0 || wrappedKeyLength > 4096) {
                throw new IOException("密文头损坏: 包裹密钥长度非法");
            }
            byte[] wrappedKey = in.readNBytes(wrappedKeyLength);
            if (wrappedKey.length != wrappedKeyLength) {
                throw new IOException("密文头损坏: 包裹密钥不完整");
            }
            byte[] iv = in.readNBytes(GCM_IV_BYTES);
            if (iv.length != GCM_IV_BYTES) {
                throw new IOException("密文头损坏: IV 不完整");
            }

            Cipher unwrapCipher = Cipher.getInstance(RSA_WRAP);
            unwrapCipher.init(Cipher.UNWRAP_MODE, privateKey);
            // The wrong private key or a damaged wrapped key throws here, before any temp file
            // exists.
            SecretKey sessionKey = (SecretKey) unwrapCipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);

            Cipher dataCipher = buildCipher(AES_GCM, Cipher.DECRYPT_MODE, sessionKey, new GCMParameterSpec(GCM_TAG_BITS, iv));

            Path tmp = tempSibling(file);
            try (CipherInputStream cis = new CipherInputStream(in, dataCipher);
                 OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
                cis.transferTo(out);
            } catch (Exception e) {
                Files.deleteIfExists(tmp);
                throw e;
            }
            moveAtomically(tmp, file);
        }
    }

    private static SecretKey generateKey(String algorithm, int keyBits) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
        keyGen.init(keyBits);
        return keyGen.generateKey();
    }

    private static KeyPair generateRsaKeyPair() throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(RSA_KEY_BITS);
        return keyGen.generateKeyPair();
    }

    /**
     * params is null only for DES-ECB; both GCM paths pass a GCMParameterSpec that carries the IV.
     */
    private static Cipher buildCipher(String algorithm, int mode, SecretKey key, AlgorithmParameterSpec params) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        if (params == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, params);
        }
        return cipher;
    }

    private static void transform(File file, Cipher cipher, boolean encrypt) throws Exception {
        Path tmp = tempSibling(file);
        // Encrypting pushes the plaintext through a CipherOutputStream, and decrypting pulls the
        // ciphertext through a CipherInputStream; both finish the cipher on close, which adds or
        // strips the PKCS5 padding.
        if (encrypt) {
            try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp));
                 CipherOutputStream cos = new CipherOutputStream(out, cipher);
                 InputStream in = Files.newInputStream(file.toPath())) {
                in.transferTo(cos);
            } catch (Exception e) {
                Files.deleteIfExists(tmp);
                throw e;
            }
        } else {
            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()));
                 CipherInputStream cis = new CipherInputStream(in, cipher);
                 OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
                cis.transferTo(out);
            } catch (Exception e) {
                Files.deleteIfExists(tmp);
                throw e;
            }
        }
        moveAtomically(tmp, file);
    }

    private static Path tempSibling(File file) throws IOException {
        // toAbsolutePath comes first because a bare relative name such as "a.txt" has no parent of
        // its own.
        Path dir = file.toPath().toAbsolutePath().getParent();
        if (dir == null) {
            throw new IOException("无法确定文件所在目录: " + file);
        }
        return Files.createTempFile(dir, file.getName() + ".", ".tmp");
    }

    private static void moveAtomically(Path tmp, File target) throws IOException {
        try {
            // ATOMIC_MOVE keeps readers from seeing a half-replaced file; file systems that cannot
            // do it fall back to a plain replacing move.
            Files.move(tmp, target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * CREATE_NEW throws FileAlreadyExistsException when the key file exists, and EncryptionFile
     * turns that into a RuntimeException before it touches the data file.
     */
    private static void writeKeyFile(Path keyFilePath, byte[] keyBytes) throws IOException {
        // 已有的密钥文件不覆盖：它可能仍是另一份密文唯一的密钥
        try (OutputStream os = Files.newOutputStream(keyFilePath,
                StandardOpenOption.CREATE_NEW)) {
            os.write(keyBytes);
            os.flush();
        }
        restrictKeyFilePermissions(keyFilePath);
    }

    private static void restrictKeyFilePermissions(Path keyFilePath) throws IOException {
        try {
            // rw------- leaves the key readable and writable by its owner only.
            Files.setPosixFilePermissions(keyFilePath, PosixFilePermissions.fromString("rw-------"));
        } catch (UnsupportedOperationException ignored) {
            // 非 POSIX 文件系统（例如 Windows）没有 rw------- 等价权限模型。
        }
    }
}
