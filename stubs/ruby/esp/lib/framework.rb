# Stand-in for the instrument's framework.rb (the ESP's own Ruby code, not in this repository):
# only what LogReader uses, ESP.logFn and the MsgTarget registry.

module ESP
  # The log file of the current mode: $ESPlog/$ESPmode.log
  def self.logFn
    File.join(ENV['ESPlog'], "#{ENV['ESPmode']}.log")
  end
end

# Message targets by name; nil for a name that is no target.
MsgTarget = {}
