#!/usr/bin/env bash
# The start (README, "Start"): builds what is needed, starts the stand-in API and push servers on
# this machine, runs the start driver (Robolectric as Android: the real Application, the launcher
# activity), and prints which screen it reached, with a picture of it.
# usage: tools/start.sh [--fresh] [--agree | --decline] [--sign-in AREA:PHONE:PASSWORD]
#        [--code-sign-in AREA:PHONE[:CODE] | --password-sign-in AREA:PHONE:PASSWORD] [--push JSON [--tap]] [--pad] [--seconds N]
#        [--taps "STEP;STEP;..."] [--taps-file FILE]
#   --fresh    a new device (forget what the app kept from earlier starts) and a new server state
#   --agree / --decline   what the user taps if the privacy dialog shows
#   --sign-in  the user signs in (the app's password login; the stand-in's seed holds
#              86:13800000001:junior123) before the app is started
#   --code-sign-in / --password-sign-in  once the start has reached the login screen, the user
#              signs in there: picks the area code in the country picker, types the phone, taps
#              send-code and types the code (CODE, else the one the stand-in sent) or switches to
#              the password and types it, taps sign in and agrees in the agreement dialog
#   --pad      the device is a pad (a large landscape screen), which puts the app in pad mode
#   --push JSON  a message that the push server stand-in delivers to the app during the run (the
#              JSON the app's push handler reads, e.g. {"mid":..,"type":..,"route":..,"aps":{"alert":{"body":..}}});
#              {server} in it stands for the stand-in server's address (127.0.0.1:port), e.g. for a
#              page that the stand-in serves: https://{server}/web/lesson.html; {web} for the
#              stand-in under a web page host that the app's bridge serves ($webhost:port, which
#              a hosts file of the start points at this machine): https://{web}/web/lesson.html
#   --tap      the user taps the notification that the pushed message shows
#   --taps     then the user goes on, step by step: TEXT taps what shows TEXT (its text or content
#              description) on the screen on top (scrolled into view), type:TEXT types into the
#              focused text field (else the first one), replacing its text, back presses back; each
#              step prints the screen it reached
#   --taps-file  after the --taps steps, the user goes on with the steps appended to FILE (made
#              empty at the start) while the start runs, one step a line, e.g. echo 3 >> FILE;
#              after each step the picture is saved and the dialog's texts printed; a line "end",
#              or no new line for 5 minutes, ends the run
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/start; privacy=""; seconds=8; signin=""; codesignin=""; passwordsignin=""; push=""; tap=false; taps=""; tapsfile=""; qualifiers=""
while [ $# -gt 0 ]; do
  case "$1" in
    --fresh) rm -rf "$out/device" "$out/server";;
    --agree) privacy=agree;;
    --decline) privacy=decline;;
    --sign-in) signin=$2; shift;;
    --code-sign-in) codesignin=$2; shift;;
    --password-sign-in) passwordsignin=$2; shift;;
    --push) push=$2; shift;;
    --pad) qualifiers=xlarge-land;;
    --tap) tap=true;;
    --taps) taps=$2; shift;;
    --taps-file) tapsfile=$(realpath "$2"); : > "$tapsfile"; shift;;
    --seconds) seconds=$2; shift;;
    *) echo "unknown option $1" >&2; exit 2;;
  esac
  shift
done
mkdir -p "$out"
# a web page host on the app's bridge allow list (UrlUtil.getWebBridgeHost), pointed at this
# machine by a hosts file that the driver's JVM reads; the stand-in's certificate names it
webhost=lesson.site01.example
printf '127.0.0.1 localhost %s %s\n' "$(hostname)" "$webhost" > "$out/hosts"
mvn=${MVN:-mvn}  # MVN: another Maven command, e.g. a wrapper that takes a build slot
"$mvn" -B -q -DskipTests test-compile
"$mvn" -B -q dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" -Dmdep.includeScope=test >/dev/null
# the stand-in server keeps its address between starts on the same device (the app keeps the
# address it was given); a new server state (--fresh) gets a free port
if [ -f "$out/server/port" ]; then port=$(cat "$out/server/port"); else
  port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1",0)); print(s.getsockname()[1])')
fi
# the push server reads the messages to deliver from a pipe (one JSON message a line)
rm -f "$out/push.in"; mkfifo "$out/push.in"
java -cp "target/classes:$(cat "$out/cp.txt")" standin.pushserver.PushServer 0 < "$out/push.in" > "$out/push.log" 2>&1 &
pushserver=$!
exec 3>"$out/push.in"
for _ in $(seq 1 100); do grep -q '^route: ' "$out/push.log" 2>/dev/null && break; sleep 0.2; done
route=$(sed -n 's/^route: //p' "$out/push.log")
java -Dstandin.names="$webhost" -cp "target/classes:$(cat "$out/cp.txt")" standin.apiserver.ApiServer "$port" "$out/server" stubs/apiserver/seed.json "$route" > "$out/server.log" 2>&1 &
server=$!
trap 'kill $server $pushserver 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do grep -q 'stand-in API server on' "$out/server.log" 2>/dev/null && break; sleep 0.2; done
mkdir -p "$out/server"; echo "$port" > "$out/server/port"
push=${push//\{server\}/127.0.0.1:$port}
push=${push//\{web\}/$webhost:$port}
# held by the push server until the app's push client joins it
if [ -n "$push" ]; then printf '%s\n' "$push" >&3; fi
rm -f "$out/screen.txt" "$out/screen.png"
"$mvn" -B -q surefire:test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.argLine="-Djdk.net.hosts.file=$PWD/$out/hosts" \
  -Dstart.server="127.0.0.1:$port" -Dstart.truststore="$out/server/truststore.p12" \
  -Dstart.device="$out/device" -Dstart.picture="$out/screen.png" -Dstart.privacy="$privacy" -Dstart.signin="$signin" \
  -Dstart.codesignin="$codesignin" -Dstart.passwordsignin="$passwordsignin" -Dstart.serverstate="$out/server/state.json" \
  -Dstart.seconds="$seconds" -Dstart.qualifiers="$qualifiers" -Dstart.push="$([ -n "$push" ] && echo true || echo false)" -Dstart.tap="$tap" -Dstart.taps="$taps" -Dstart.tapsfile="$tapsfile" | sed -u 's/\x1b\[[0-9;]*m//g' | grep --line-buffered '^start' || true
echo "stand-in server calls: $(grep -c 'stand-in API:' "$out/server.log" || true) (log: $out/server.log)"
if [ -n "$codesignin$passwordsignin" ]; then
  echo "sign-in calls: $(grep -E 'stand-in API: [^ ]*(vcode|login)' "$out/server.log" | sed 's/^stand-in API: //' | paste -sd ';' - || true)"
fi
echo "push server: $(grep -c ' joined' "$out/push.log" || true) join(s), $(grep -c ' acknowledged' "$out/push.log" || true) message(s) acknowledged (log: $out/push.log)"
if [ -f "$out/screen.txt" ]; then
  echo "screen: $(cat "$out/screen.txt")"
  if [ -f "$out/screen.png" ]; then echo "picture: $out/screen.png"; else echo "picture: none (no screen shows)"; fi
else
  echo "the driver reached no screen (see target/surefire-reports/)"; exit 1
fi
