/*
 * Holds only an empty main method and carries no configuration state.
 */
package com.app.china.framework;

public class Conf {
	
	public static void main(String[] args) {
	}
	
}
