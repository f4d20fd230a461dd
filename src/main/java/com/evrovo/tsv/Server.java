/*
 * Holds one server record (a row id, a server id and a server name) that is set through the
 * constructors or setters and read back through the getters.
 */
package com.evrovo.tsv;

public class Server {

	private int _id;
    private int _server_id;
    private String _server_name;
	
    public Server() {
    }

    public Server(int id, int server_id, String server_name) {
        this._id = id;
        this._server_id = server_id;
        this._server_name = server_name;
    }
    
    /**
     * Leaves _id at its default of 0 until setId is called.
     */
    public Server(int server_id, String server_name) {
        this._server_id = server_id;
        this._server_name = server_name;
    }

    public int getId() {
        return this._id;
    }

    public void setId(int id) {
    	this._id = id;
    }

    public int getServerId() {
        return this._server_id;
    }

    public void setServerId(int server_id) {
    	this._server_id = server_id;
    }

    public String getServerName() {
        return this._server_name;
    }

    public void setServerName(String server_name) {
    	this._server_name = server_name;
    }
    
    public String getServerIp() {
    	return "ip";
    }
}
