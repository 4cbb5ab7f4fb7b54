package unnamed;

/** Shrunk name of the support library's ActivityCompat, which extends ContextCompat (em). */
public class dk extends em {
}
