/*
 * Mutable holder for an IR player's id, name and sub type, all set by the constructor with plain
 * getters and setters and no checks. The name field is spelled PlayerName with a capital P, while
 * its accessors use the usual getPlayerName and setPlayerName.
 */
package com.zendenia.beans;

/**
 * {@link IRPlayer} represents an IR Player that can be controlled.
 */
public class IRPlayer {

    private String playerId;
    private String PlayerName;
    private String playerSubType;

    public IRPlayer(String playerId, String playerName, String playerSubType)
    {
        this.playerId  = playerId;
        this.PlayerName = playerName;
        this.playerSubType = playerSubType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return PlayerName;
    }

    public void setPlayerName(String playerName) {
        // No this is needed because the parameter name differs in case from the field, so the two
        // do not clash.
        PlayerName = playerName;
    }

    public String getPlayerSubType() {
        return playerSubType;
    }

    public void setPlayerSubType(String playerSubType) {
        this.playerSubType = playerSubType;
    }

    @Override
    public String toString() {
        // The label printed for the name is PlayerName, matching the field rather than the
        // accessor.
        return "IRPlayer{" +
                "playerId='" + playerId + '\'' +
                ", PlayerName='" + PlayerName + '\'' +
                ", playerSubType='" + playerSubType + '\'' +
                '}';
    }
}
