import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import org.jasypt.exceptions.EncryptionOperationNotPossibleException

class MainTest {
    private fun run(vararg args: String): String {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            main(arrayOf(*args))
        } finally {
            System.setOut(stdout)
        }
        return out.toString("UTF-8")
    }

    @Test
    fun roundTripsOnTheDefaultAlgorithm() {
        val encrypted = run("--encrypt", "--key", "my key", "--message", "héllo wörld")
        assertNotEquals(encrypted, run("--encrypt", "--key", "my key", "--message", "héllo wörld"))
        assertEquals("héllo wörld", run("--decrypt", "--key", "my key", "--message", encrypted))
    }

    @Test
    fun roundTripsOnTheGivenAlgorithm() {
        val encrypted = run("--encrypt", "--key", "k", "--message", "m", "--algorithm", "PBEWITHMD5ANDDES")
        assertEquals("m", run("--decrypt", "--key", "k", "--message", encrypted, "--algorithm", "PBEWITHMD5ANDDES"))
        assertFailsWith<EncryptionOperationNotPossibleException> { run("--decrypt", "--key", "k", "--message", encrypted) }
    }

    @Test
    fun wrongKeyThrows() {
        val encrypted = run("--encrypt", "--key", "k", "--message", "m")
        assertFailsWith<EncryptionOperationNotPossibleException> { run("--decrypt", "--key", "x", "--message", encrypted) }
    }
}
