/*
 * Response contract of an int code and a message; isSuccess holds only when the code is 2000.
 */
package ai.eltano.server.model;

public interface IApiResponse {
    int getCode();

    String getMsg();

    public static final class DefaultImpls {
    }

    default boolean isSuccess() {
        return getCode() == 2000;
    }
}
