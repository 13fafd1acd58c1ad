/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvelio.TcdhTaxi;

public class Taxi {
}
