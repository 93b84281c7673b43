package tgos.exception;

/**
 * 代表在遠端設定上發生執行階段錯誤。
 *
 */
public class TGRuntimeRemoteException extends Exception {
}
