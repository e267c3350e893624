// Stand-in for the maker's com.shopex.event library (not available): posted when resolving the server domain ends.
package com.shopex.event;

public class ParseDomainEvent {

    public boolean success;

    public ParseDomainEvent(boolean success) {
        this.success = success;
    }
}
