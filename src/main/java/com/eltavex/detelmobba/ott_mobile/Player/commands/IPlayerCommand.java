/*
 * Empty interface implemented by PlayCommand, ResumeCommand and StopCommand as their shared
 * command type.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

public interface IPlayerCommand
{
}
