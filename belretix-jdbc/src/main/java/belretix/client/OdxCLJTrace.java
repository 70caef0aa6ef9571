package belretix.client;

/**
 * The driver's trace. Off unless the Java system property odxjdbc.trace is "true"
 * (java -Dodxjdbc.trace=true ...); when off nothing is printed. Trace lines go to System.err.
 */
public final class OdxCLJTrace {

  private OdxCLJTrace() {}

  public static boolean isTrace() {
    return Boolean.getBoolean("odxjdbc.trace");
  }

  public static void print(String message) {
    if (isTrace())
      System.err.println("ODXJDBC: " + message);
  }

  public static void print(Throwable exception) {
    if (isTrace())
      exception.printStackTrace();
  }

  /**
   * Names the object the line is about; a null message prints the object alone.
   */
  public static void print(Object source, String message) {
    if (isTrace())
      print(message == null ? String.valueOf(source) : source + ": " + message);
  }
}
