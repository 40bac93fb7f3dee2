/*
 * Describes one service endpoint by schema, IP and port, plus two derived strings: address
 * "ip:port" and host "schema:||ip:port". Equality depends on address only. The setters change
 * single fields and never recompute address or host.
 */
package com.jallerel.rainbow.core.registry;

public class RegistryNode {

    private String schema;

    private String ip;

    private int port;

    private String address;

    private String host;

    public RegistryNode(String host) {
        this.schema = host.substring(0, host.indexOf(":"));
        this.ip = host.substring(host.indexOf("||") + 2, host.lastIndexOf(":"));
        this.port = Integer.valueOf(host.substring(host.lastIndexOf(":") + 1, host.length()));
        this.address = ip + ":" + port;
        this.host = host;
    }

    public RegistryNode(String schema, String ip, int port, String address, String host) {
        this.schema = schema;
        this.ip = ip;
        this.port = port;
        this.address = address;
        this.host = host;
    }

    public RegistryNode(String schema, String ip, int port) {
        // Builds the same "schema:||ip:port" host string that the one-argument constructor parses.
        this(schema, ip, port, ip + ":" + port, schema + ":||" + ip + ":" + port);
    }

    @Override
    public boolean equals(Object obj) {
        // Casting null is allowed, so the null check still works, but any object of another type
        // throws ClassCastException.
        RegistryNode eqNode = (RegistryNode) obj;
        if (eqNode == null) {
            return false;
        }
        // Only address is compared, so nodes that differ only in schema are equal.
        return this.address.equals(eqNode.address);
    }

    @Override
    public String toString() {
        // Rebuilt from the current fields rather than returning host, so after setIp or setPort
        // the two can differ.
        return new StringBuilder(schema).append(":||").append(ip).append(":").append(port).toString();
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
