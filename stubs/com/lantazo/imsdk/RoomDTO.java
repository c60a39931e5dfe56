/*
 * Stand-in for the chat SDK's RoomDTO (com.lantazo.imsdk, the maker's SDK, not served). Only named in
 * the signatures of the public-room callbacks, which the app leaves empty.
 */
package com.lantazo.imsdk;

public class RoomDTO {
}
