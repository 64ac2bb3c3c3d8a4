/*
 * Single-method callback taking one int id; implementers define the refresh.
 */
package com.example.webcamera.model.myinterface;

/**
 *  刷新课程目录
 */

public interface MyRefresh {
    void refresh(int id);
}
