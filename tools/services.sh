# Local services the app's stand-ins talk to; sourced by start.sh and .ci/run (which keep the PIDs in `pids`).
# MQTT broker: Debian's mosquitto on 127.0.0.1:${MQTT_PORT:-18830}, anonymous, nothing kept on disk.
# With mosquitto_pub (package mosquitto-clients) at hand, a peer also publishes "message N" (N = 1, 2, ...) once a
# second, 120 times, to ${MQTT_DEMO_TOPIC:-valet/demo}: the messages a back-end would send the app (calls/mqtt.json).
MQTT_PORT="${MQTT_PORT:-18830}"
MQTT_DEMO_TOPIC="${MQTT_DEMO_TOPIC:-valet/demo}"
mqtt_up() { (exec 3<>"/dev/tcp/127.0.0.1/$MQTT_PORT") 2>/dev/null; }
if ! mqtt_up; then
  mqtt_conf="$(mktemp)"
  printf 'listener %s 127.0.0.1\nallow_anonymous true\npersistence false\nlog_dest none\n' "$MQTT_PORT" > "$mqtt_conf"
  /usr/sbin/mosquitto -c "$mqtt_conf" &
  pids+=("$!")
  for _ in $(seq 50); do mqtt_up && break; sleep 0.1; done
  rm -f "$mqtt_conf"
  mqtt_up || { echo "mosquitto did not start on 127.0.0.1:$MQTT_PORT" >&2; exit 1; }
fi
if [ -z "${CI:-}" ] && command -v mosquitto_pub >/dev/null; then
  ( for n in $(seq 120); do
      sleep 1
      mosquitto_pub -h 127.0.0.1 -p "$MQTT_PORT" -q 1 -t "$MQTT_DEMO_TOPIC" -m "message $n" 2>/dev/null || true
    done ) &
  pids+=("$!")
fi
# Cloud stand-in (stubs/cloud, cloud.CloudServer) on 127.0.0.1:${CLOUD_PORT:-18840}: the SDKs' HTTP back-ends and the
# app server, its state in ${CLOUD_DATA:-target/cloud-data}/cloud.json (first start from stubs/cloud/seed.json; under
# CI a fresh folder each run).
# Exports CLOUD_BASE_URL (ends with "/"); the app's host settings point at it. CLOUD_DK_TOKEN: a DK token the
# stand-in issued for the seed owner's car (the token the app server hands the Dart side for downloadKey).
CLOUD_PORT="${CLOUD_PORT:-18840}"
if [ -n "${CI:-}" ]; then CLOUD_DATA="${CLOUD_DATA:-$(mktemp -d)}"; else CLOUD_DATA="${CLOUD_DATA:-target/cloud-data}"; fi
export CLOUD_BASE_URL="http://127.0.0.1:$CLOUD_PORT/"
cloud_up() { (exec 3<>"/dev/tcp/127.0.0.1/$CLOUD_PORT") 2>/dev/null; }
if ! cloud_up; then
  gson_jar="$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar"
  [ -f "$gson_jar" ] || mvn -q -B -ntp dependency:get -Dartifact=com.google.code.gson:gson:2.11.0 >/dev/null
  cloud_classes=target/cloud-classes
  if [ ! -f "$cloud_classes/cloud/CloudServer.class" ] \
      || [ -n "$(find stubs/cloud -name '*.java' -newer "$cloud_classes/cloud/CloudServer.class")" ]; then
    mkdir -p "$cloud_classes"
    javac -nowarn -cp "$gson_jar" -d "$cloud_classes" stubs/cloud/*.java
  fi
  # a newer seed starts the stored state afresh (the old one is kept next to it)
  if [ -f "$CLOUD_DATA/cloud.json" ] && [ stubs/cloud/seed.json -nt "$CLOUD_DATA/cloud.json" ]; then
    mv "$CLOUD_DATA/cloud.json" "$CLOUD_DATA/cloud.json.old"
  fi
  mkdir -p target
  MQTT_PORT="$MQTT_PORT" java -cp "$cloud_classes:$gson_jar" cloud.CloudServer "$CLOUD_PORT" "$CLOUD_DATA" \
    stubs/cloud/seed.json > target/cloud.log 2>&1 &
  pids+=("$!")
  for _ in $(seq 100); do cloud_up && break; sleep 0.1; done
  cloud_up || { echo "cloud stand-in did not start on 127.0.0.1:$CLOUD_PORT (target/cloud.log)" >&2; exit 1; }
fi
if command -v curl >/dev/null; then
  CLOUD_DK_TOKEN="$(curl -s -X POST "${CLOUD_BASE_URL}_admin/dkToken" -d '{"mobile":"13800000001","sn":"SN0001"}' \
    | sed -n 's/.*"token":"\([^"]*\)".*/\1/p' || true)"
  export CLOUD_DK_TOKEN
fi
