/**
 * An HTTP request run by another thread: status stays 0 while it runs, becomes 1 with the opened
 * stream in result, or any other value when it failed.
 */
final class UrlRequest {

	volatile int status = 0;

	volatile Object result;
}
