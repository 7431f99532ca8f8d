#!/bin/sh
# Starts the three stand-ins in the background with the README's commands, from the project folder
# after the build and CacheBuilder: the update server, the game server (which makes its key pair,
# game.key, and the client's settings, game.key.pub) and the web server. It returns once
# game.key.pub is written, so the client can start next; stop the stand-ins by the printed ids.
java -cp target/classes -DupdatePort=43595 -DcacheDir=cache UpdateServer &
echo "UpdateServer $!"
java -cp target/classes -DgamePort=43594 -DgameKey=game.key GameServer &
echo "GameServer $!"
java -cp target/classes -DwebPort=8080 WebServer &
echo "WebServer $!"
while [ ! -s game.key.pub ]; do sleep 1; done
