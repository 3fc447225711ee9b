/*
 * Holds the score as one global field that every scene shares.
 */
package nl.dalrimex.games.asmallworld;

public class Statics {

    public static int score;
}
