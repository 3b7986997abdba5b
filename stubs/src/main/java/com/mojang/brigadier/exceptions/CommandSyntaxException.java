// Stand-in for Brigadier's CommandSyntaxException (message only), written for AxoMobs' calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
