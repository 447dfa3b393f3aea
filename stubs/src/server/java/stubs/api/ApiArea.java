/*
 * Part of the REST API stand-in (see ApiServer): the endpoints of one area of the app.
 */
package stubs.api;

public interface ApiArea {

    /** Adds the area's endpoints with server.on(method, path, handler). */
    void register(ApiServer server);
}
