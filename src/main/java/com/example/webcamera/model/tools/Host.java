package com.example.webcamera.model.tools;

/**
 *  服务器地址设置：系统属性 webcamera.server（如 http://127.0.0.1:8080）替换地址的协议和主机，
 *  未设置时使用代码中写的地址
 */
public class Host {

    public static String url(String address) {
        String server = System.getProperty("webcamera.server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        return server + address.substring(address.indexOf('/', address.indexOf("//") + 2));
    }
}
