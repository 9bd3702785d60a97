/*
 * Parses the arguments into Args, builds a jasypt password-based string encryptor from the key and
 * algorithm, and prints the message encrypted or decrypted by mode. mainBody turns argument errors
 * into a usage message and exit.
 */
import com.xenomachina.argparser.ArgParser
import com.xenomachina.argparser.mainBody
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.util.Base64
import java.util.zip.GZIPOutputStream
import kotlin.text.Charsets
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jasypt.encryption.StringEncryptor
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor

private fun configureEncryptor(encryptionKey: String, algorithm: String): StringEncryptor {
    return StandardPBEStringEncryptor()
        .also { encryptor ->
            encryptor.setProvider(BouncyCastleProvider())
            encryptor.setAlgorithm(algorithm)
            encryptor.setPassword(encryptionKey)
        }
}

private fun gzip(data: String): ByteArray {
    return ByteArrayOutputStream()
        .let {
            val writer = OutputStreamWriter(GZIPOutputStream(it), Charsets.UTF_8)
            writer.buffered().use {
                it.write(data)
            }
            it.toByteArray()
        }
}

private fun encode(data: ByteArray): ByteArray {
    return Base64.getEncoder().encode(data)
}

fun main(args: Array<String>) = mainBody {
    val parsedArgs = ArgParser(args).parseInto { Args(it) }
    val encryptor = configureEncryptor(parsedArgs.key, parsedArgs.algorithm)

    if (parsedArgs.mode == Mode.ENCRYPT) {
        // Prints Base64 text with a random salt, so repeated runs give different output.
        val encrypted = encryptor.encrypt(parsedArgs.message)
        print(encrypted)
    } else if (parsedArgs.mode == Mode.DECRYPT) {
        // A wrong key or algorithm makes jasypt throw instead of printing.
        val decrypted = encryptor.decrypt(parsedArgs.message)
        print(decrypted)
    }
}
