/**
 * Which direction the program runs: encrypting or decrypting the message.
 */
enum class Mode {
    ENCRYPT,
    DECRYPT
}
