-- Placeholder for the VHDL-93 IEEE library sources.
package std_logic_1164 is
end package std_logic_1164;
