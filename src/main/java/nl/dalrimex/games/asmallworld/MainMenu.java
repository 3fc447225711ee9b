/*
 * Declares an empty menu class with no fields or methods.
 */
package nl.dalrimex.games.asmallworld;

public class MainMenu {
}
