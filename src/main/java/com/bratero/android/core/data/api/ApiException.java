/*
 * Carries a failed API response's status and message as an IOException, so it moves through I/O
 * error paths with the status still readable.
 */
package com.bratero.android.core.data.api;

import java.io.IOException;

public class ApiException extends IOException {

        public ResponseStatus status;
        public String message;

        private ApiException(ResponseStatus status, String message) {
        super(message);
        this.status = status;
        this.message = message;
    }

        public static ApiException apiException(ApiResponse apiResponse) {
                return new ApiException(apiResponse.status, apiResponse.message);
        }
}
