/* Stand-in for the UC game SDK's checked exception, thrown by the UCGameSdk stand-in. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
