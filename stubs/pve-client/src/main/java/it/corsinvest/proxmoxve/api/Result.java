/*
 * Stand-in for the PVE client library: the answer of one API call.
 */
package it.corsinvest.proxmoxve.api;

import com.fasterxml.jackson.databind.JsonNode;

public class Result {

    private final int statusCode;
    private final String reasonPhrase;
    private final JsonNode response;

    Result(int statusCode, String reasonPhrase, JsonNode response) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.response = response;
    }

    public boolean isSuccessStatusCode() {
        return statusCode / 100 == 2;
    }

    /** The status code and reason of a failed call, empty for a successful one. */
    public String getError() {
        return isSuccessStatusCode() ? "" : statusCode + " " + reasonPhrase;
    }

    /** The reply body, as in {"data": ...}. */
    public JsonNode getResponse() {
        return response;
    }
}
