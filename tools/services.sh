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
  mqtt_up || { echo "mosquitto did not start on 127.0.0.1:$MQTT_PORT" >&2; exit 1; }
fi
if [ -z "${CI:-}" ] && command -v mosquitto_pub >/dev/null; then
  ( for n in $(seq 120); do
      sleep 1
      mosquitto_pub -h 127.0.0.1 -p "$MQTT_PORT" -q 1 -t "$MQTT_DEMO_TOPIC" -m "message $n" 2>/dev/null || true
    done ) &
  pids+=("$!")
fi
