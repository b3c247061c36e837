/* Stand-in for Fast Android Networking's multipart text part (MultipartStringBody). */
package multipart;

public final class MultipartText {
    public final String value;
    public final String contentType;

    public MultipartText(String value) {
        this(value, null);
    }

    public MultipartText(String value, String contentType) {
        this.value = value;
        this.contentType = contentType;
    }
}
