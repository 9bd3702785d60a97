/*
 * Declares the command-line options: an --encrypt or --decrypt flag choosing the mode, plus key,
 * message and an optional jasypt algorithm.
 */
import com.xenomachina.argparser.ArgParser
import com.xenomachina.argparser.default

class Args(parser: ArgParser) {
    val mode by parser.mapping(
        "--encrypt" to Mode.ENCRYPT,
        "--decrypt" to Mode.DECRYPT,
        help = "whether to encrypt or decrypt"
    )

    val key by parser.storing("key used for encryption")
    val message by parser.storing("the message to encrypt")
    /**
     * Applies when the algorithm option is omitted.
     */
    val algorithm by parser.storing("the jasypt algorithm to use").default("PBEWITHSHA256AND256BITAES-CBC-BC")
}
