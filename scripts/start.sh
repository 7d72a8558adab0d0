#!/bin/bash
# Starts the app under Robolectric (its host here) with the local stand-in services, and follows
# the steps given as arguments, e.g.: scripts/start.sh "tap:Reading" "tap:Essays" back "wait:2"
cd "$(dirname "$0")/.."
steps=$(printf '%s\n' "$@")
mvn -B -q test -Dtest=AppRunner -Dsteps="$steps" 2>&1 | grep -v -e "Invalid ID 0x00000000" -e "^\s*at " -e "System.logW" -e "Explicit termination method"
