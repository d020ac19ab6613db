// Stand-in for the ucweb union ad SDK's AdException.
package com.ucweb.union.ads;

public class AdException extends RuntimeException {
    public AdException(String message) {
        super(message);
    }
}
