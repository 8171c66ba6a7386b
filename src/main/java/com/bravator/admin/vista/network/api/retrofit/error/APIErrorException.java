/*
 * Checked exception for API errors, compared by message alone.
 */
package com.bravator.admin.vista.network.api.retrofit.error;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class APIErrorException extends Exception {
    /**
     * Its getter overrides Throwable.getMessage, so setMessage changes the reported message.
     */
    @Getter
    @Setter
    private String message;

    public APIErrorException(String message) {
        super(message);
        this.message = message;
    }

}
