package belretix.client;

import java.sql.SQLException;

/**
 * An error from the client layer or the server: getErrorCode answers its code.
 */
public class OdxCLJException extends SQLException {

  /**
   * An error the client layer raises itself, with the message the library gives for its code.
   */
  public OdxCLJException(int code) {
    super(OdxCLJStatus.getErrorMessage(code), null, code);
  }

  /**
   * An error a native call reported: the buffer it returned holds the message text.
   */
  public OdxCLJException(byte[] buffer, int code) {
    super(OdxCLJNative.getErrorText(buffer), null, code);
  }
}
