#!/usr/bin/env bash
# Starts the app: the replacement server, then the launcher activity under Robolectric, printing
# what each screen shows (texts and toasts).
set -e
cd "$(dirname "$0")"
mvn -B -ntp -q test -Dtest=StartApp -Dquiet.tests=false -Dsurefire.failIfNoSpecifiedTests=false
