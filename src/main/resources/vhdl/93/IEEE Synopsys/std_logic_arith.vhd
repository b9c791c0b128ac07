-- Placeholder for the VHDL-93 IEEE Synopsys library sources.
package std_logic_arith is
end package std_logic_arith;
