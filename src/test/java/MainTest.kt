/*
 * Tests a command-line encryption tool in two ways: by calling its main function in the same JVM
 * with standard output captured, or by starting it as a separate java process to read its exit
 * code. The round-trip tests check three things: encrypting the same text twice gives different
 * output, decryption restores non-ASCII text, and a mismatched key or algorithm throws.
 */
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import org.jasypt.exceptions.EncryptionOperationNotPossibleException

class MainTest {
    private fun run(vararg args: String): String {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            main(arrayOf(*args))
        } finally {
            // Restored in finally so that when main throws, later tests do not keep printing into
            // this buffer.
            System.setOut(stdout)
        }
        return out.toString("UTF-8")
    }

    private fun start(vararg args: String): Pair<Int, String> {
        // A child process exposes the exit code, and merging stderr into stdout lets one read
        // capture every message.
        val process = ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "MainKt", *args)
            .redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        return process.waitFor() to output
    }

    @Test
    fun argumentMistakesPrintAMessage() {
        val (helpCode, help) = start("--help")
        assertEquals(0, helpCode)
        assertTrue("key used for encryption" in help)
        assertEquals(2 to "missing KEY\n", start("--encrypt", "--message", "m"))
    }

    @Test
    fun roundTripsOnTheDefaultAlgorithm() {
        val encrypted = run("--encrypt", "--key", "my key", "--message", "héllo wörld")
        // Identical inputs encrypt differently, so this test compares round trips rather than
        // fixed ciphertext.
        assertNotEquals(encrypted, run("--encrypt", "--key", "my key", "--message", "héllo wörld"))
        assertEquals("héllo wörld", run("--decrypt", "--key", "my key", "--message", encrypted))
    }

    @Test
    fun roundTripsOnTheGivenAlgorithm() {
        val encrypted = run("--encrypt", "--key", "k", "--message", "m", "--algorithm", "PBEWITHMD5ANDDES")
        assertEquals("m", run("--decrypt", "--key", "k", "--message", encrypted, "--algorithm", "PBEWITHMD5ANDDES"))
        // Without --algorithm the default one is used, which cannot decrypt text made with
        // PBEWITHMD5ANDDES.
        assertFailsWith<EncryptionOperationNotPossibleException> { run("--decrypt", "--key", "k", "--message", encrypted) }
    }

    @Test
    fun wrongKeyThrows() {
        val encrypted = run("--encrypt", "--key", "k", "--message", "m")
        assertFailsWith<EncryptionOperationNotPossibleException> { run("--decrypt", "--key", "x", "--message", encrypted) }
    }
}
