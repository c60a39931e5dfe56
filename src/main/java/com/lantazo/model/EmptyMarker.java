package com.lantazo.model;

/**
 * Small Stateless Marker POJO
 *
 */
public class EmptyMarker {

    public EmptyMarker() {
    }

}
